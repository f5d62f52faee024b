/*
 * Looks translations up by language and adds them one at a time.
 */
package com.company.aion.persistence;

/**
 * An entity whose text lives in one translation row per language.
 */
public interface PolyglotEntity<T extends TranslationEntity> extends Entity {

    T getTranslation(String language);

    void addTranslation(T translation);
}
