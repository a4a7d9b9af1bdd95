// Stand-in for the vendor reader SDK (the real one can't be had): told when a status notification has
// reached all listeners.
package com.talbemex.dms.internal;

import com.talbemex.dms.readers.DataDictionary;

public interface NotificationCompleteListener
{
    void onStatusNotifyComplete(DataDictionary data);
}
