// Stand-in for the vendor reader SDK (the real one can't be had): the readers' metadata dictionary.
package com.talbemex.dms.readers;

import java.util.HashMap;
import java.util.Map;

public class DataDictionary
{
    private final Map<String, Object> mValues = new HashMap<>();

    public synchronized void setValue(String key, Object value)
    {
        mValues.put(key, value);
    }

    /**
     * Copies every entry of the other dictionary into this one; a null dictionary adds nothing.
     */
    public void merge(DataDictionary other)
    {
        if (other == null || other == this)
            return;
        Map<String, Object> copy;
        synchronized (other)
        {
            copy = new HashMap<>(other.mValues);
        }
        synchronized (this)
        {
            mValues.putAll(copy);
        }
    }

    /**
     * Removes every entry; with clearNested, dictionaries held as values are emptied as well.
     */
    public synchronized void clear(boolean clearNested)
    {
        if (clearNested)
        {
            for (Object value : mValues.values())
                if (value instanceof DataDictionary && value != this)
                    ((DataDictionary) value).clear(true);
        }
        mValues.clear();
    }
}
