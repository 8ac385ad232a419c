/*
 * Keeps one value for each gripper index from 0 to 2. A slot is refetched from the DataProvider
 * only when it is empty or older than the timeout in milliseconds, and every lookup and fetch runs
 * under the instance lock.
 */
package com.valrovio.shared.impl.packages.twofg.data;

import java.util.ArrayList;
import java.util.List;

public class CachedData<Data> {
private final long timeout;
private final DataProvider<Data> dataProvider;
private final long[] cacheTime = new long[3];
private final List<Data> dataCache;

public CachedData(long tmout, DataProvider<Data> provider) {
this.timeout = tmout;
this.dataCache = new ArrayList<Data>(3);
for(int i = 0; i < 3; i++) {
this.dataCache.add(null);
}
this.dataProvider = provider;
}

public synchronized Data getCachedData(int gripperIndex) throws TwoFgRpcException {
long now = System.currentTimeMillis();
Data cached = dataCache.get(gripperIndex);
// The zeroed times force a first fetch. After that, a refetch needs strictly more than the timeout
// to pass: with 1000, a value fetched at t=0 is reused at t=1000 and refetched at t=1001.
if(cacheTime[gripperIndex] + timeout < now || cached == null) {
cacheTime[gripperIndex] = now;
cached = dataProvider.fetch(gripperIndex);
dataCache.set(gripperIndex, cached);
}
return cached;
}
}
