/*
 * Reply that carries one @Expose-marked int, RowIdForStep, which defaults to zero.
 */
package pl.aldelin.vst.types;

import com.google.gson.annotations.Expose;

public class Client_StepRowID_OUT {
    @Expose
    public int RowIdForStep;
}
