// Stand-in for the vendor reader SDK (the real one can't be had): a payload's plain value (the QR
// code's text, the watermark's id).
package com.talbemex.dms.payload;

public class RawPayload
{
    private final String mBaseValue;

    public RawPayload(Payload payload)
    {
        mBaseValue = payload.getRepresentation(payload.getBaseRepresentation());
    }

    public String getBaseValue()
    {
        return mBaseValue;
    }
}
