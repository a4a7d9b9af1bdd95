// The class that the RenderScript compiler reflects from normalizey.rs, written in its form: the
// script's source is not in the tree and R.raw.normalizey stands in for its bitcode.
package com.hp.link;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class ScriptC_normalizey extends ScriptC {

    private final static int mExportVarIdx_width = 0;
    private final static int mExportVarIdx_height = 1;
    private final static int mExportVarIdx_minV = 2;
    private final static int mExportVarIdx_maxRange = 3;
    private final static int mExportForEachIdx_root = 0;

    public ScriptC_normalizey(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
    }

    public synchronized void set_width(int v) {
        setVar(mExportVarIdx_width, v);
    }

    public synchronized void set_height(int v) {
        setVar(mExportVarIdx_height, v);
    }

    public synchronized void set_minV(short v) {
        setVar(mExportVarIdx_minV, v);
    }

    public synchronized void set_maxRange(short v) {
        setVar(mExportVarIdx_maxRange, v);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        forEach(mExportForEachIdx_root, ain, aout, null);
    }
}
