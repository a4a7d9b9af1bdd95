// The class that the RenderScript compiler reflects from normalizeuv.rs, written in its form: the
// script's source is not in the tree and R.raw.normalizeuv stands in for its bitcode.
package com.hp.link;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class ScriptC_normalizeuv extends ScriptC {

    private final static int mExportVarIdx_gIn = 0;
    private final static int mExportVarIdx_width = 1;
    private final static int mExportVarIdx_height = 2;
    private final static int mExportForEachIdx_root = 0;

    public ScriptC_normalizeuv(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
    }

    public synchronized void set_gIn(Allocation v) {
        setVar(mExportVarIdx_gIn, v);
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
