// Stand-in for the vendor reader SDK (the real one can't be had): the reader base with its symbologies,
// reader types, errors and performance strategies.
package com.talbemex.dms.readers;

public abstract class BaseReader
{
    /** The symbology bits from here up belong to audio readers; the image symbologies sit below. */
    static final int AUDIO_SYMBOLOGY_MASK = 0xFFFF0000;

    public enum ReaderType
    {
        ImageReader,
        AudioReader
    }

    public enum ImageSymbology
    {
        Image_Talbemex(0x0001),
        Image_QRCode(0x0002),
        Image_Recognition(0x0004);

        private final int mBit;

        ImageSymbology(int bit)
        {
            mBit = bit;
        }

        public int getBit()
        {
            return mBit;
        }

        public boolean withinMask(int symbologyMask)
        {
            return (symbologyMask & mBit) != 0;
        }
    }

    public enum ReaderError
    {
        None,
        Error_Invalid_Image_Region
    }

    /** The stand-in readers have no speed/accuracy trade-off; they keep the strategy they are given. */
    public enum PerformanceStrategy
    {
        Balanced
    }

    public static int buildSymbologyMask(ImageSymbology... symbologies)
    {
        int mask = 0;
        for (ImageSymbology symbology : symbologies)
            mask |= symbology.getBit();
        return mask;
    }

    static int imageSymbologyMask()
    {
        int mask = 0;
        for (ImageSymbology symbology : ImageSymbology.values())
            mask |= symbology.getBit();
        return mask;
    }
}
