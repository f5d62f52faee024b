/*
 * Marker for an entity that holds one language's translation.
 */
package com.company.aion.persistence;

public interface TranslationEntity extends Entity {
}
