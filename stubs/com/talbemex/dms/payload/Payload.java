// Stand-in for the vendor reader SDK (the real one can't be had): a decoded payload in the
// representation of the symbology that read it.
package com.talbemex.dms.payload;

public class Payload
{
    public enum BasicRepresentation
    {
        Image_Talbemex,
        QRCode
    }

    private final BasicRepresentation   mRepresentation;
    private final String                mValue;

    public Payload(BasicRepresentation representation, String value)
    {
        mRepresentation = representation;
        mValue = value;
    }

    /**
     * The value in the given representation, or null when the payload was not read as that.
     */
    public String getRepresentation(BasicRepresentation representation)
    {
        return representation == mRepresentation ? mValue : null;
    }

    BasicRepresentation getBaseRepresentation()
    {
        return mRepresentation;
    }
}
