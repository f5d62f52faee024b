/*
 * Read operations of a store: by id, uid, column, code, range, or all rows.
 */
package com.company.aion.persistence;

import java.util.List;
import java.util.UUID;

public interface Query<T> {

    T getById(long id);

    T getByUid(UUID uid);

    T getByColumn(String name, String value);

    List<T> getAll();

    List<T> getByRange(int[] range);

    T getByCode(String code);
}
