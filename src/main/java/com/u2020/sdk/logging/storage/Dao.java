/*
 * Per-entity storage contract: insert, update and delete with SQL where clauses, and read rows
 * back as lists. What query's args mean is set by each implementation.
 */
package com.u2020.sdk.logging.storage;

import java.util.List;
import java.util.Map;

public interface Dao<T> {

    long insert(T entry);

    boolean insertAll(List<T> entries);

    int update(T entry, String whereClause, String[] whereArgs);

    int delete(String whereClause, String[] whereArgs);

    List<T> queryAll();

    T parseMap(Map<String, Object> map);

    List<T> query(String[] args);
}
