/*
 * Joins Named with Titled from app.base, declaring nothing new.
 */
package app.model;

import app.base.Titled;

public interface NamedItem extends Named, Titled {

}
