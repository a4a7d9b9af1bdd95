// Stand-in for the vendor reader SDK (the real one can't be had): the readers' named options.
package com.talbemex.dms.readers;

import java.util.HashMap;
import java.util.Map;

public class ReaderOptions
{
    private final Map<String, String> mValues = new HashMap<>();

    public void setValue(String key, String value)
    {
        mValues.put(key, value);
    }

    public String getValue(String key)
    {
        return mValues.get(key);
    }

    public static boolean isOptionSet(ReaderOptions options, String key, String value)
    {
        return options != null && value.equals(options.getValue(key));
    }
}
