/*
 * Model-level writes: create, update and delete one model, or create and update many.
 */
package com.company.aion.service;

import java.util.Collection;

public interface Command<M> {

    M create(M model);

    M update(M model);

    void delete(M model);

    M create(Collection<M> models);

    M update(Collection<M> models);
}
