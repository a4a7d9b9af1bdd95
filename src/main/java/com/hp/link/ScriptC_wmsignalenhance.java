// The class that the RenderScript compiler reflects from wmsignalenhance.rs, written in its form: the
// script's source is not in the tree and R.raw.wmsignalenhance stands in for its bitcode.
package com.hp.link;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class ScriptC_wmsignalenhance extends ScriptC {

    private final static int mExportVarIdx_gOutarray = 0;
    private final static int mExportVarIdx_yuvin = 1;
    private final static int mExportVarIdx_width = 2;
    private final static int mExportVarIdx_height = 3;
    private final static int mExportForEachIdx_root = 0;

    public ScriptC_wmsignalenhance(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
    }

    public void bind_gOutarray(Allocation v) {
        bindAllocation(v, mExportVarIdx_gOutarray);
    }

    public synchronized void set_yuvin(Allocation v) {
        setVar(mExportVarIdx_yuvin, v);
    }

    public synchronized void set_width(int v) {
        setVar(mExportVarIdx_width, v);
    }

    public synchronized void set_height(int v) {
        setVar(mExportVarIdx_height, v);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        forEach(mExportForEachIdx_root, ain, aout, null);
    }
}
