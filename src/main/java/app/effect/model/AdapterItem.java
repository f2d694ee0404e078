/*
 * Declares only isSameModel, which every effect list row must implement.
 */
package app.effect.model;

/** A row of the effect lists (denoise options, light temperatures); the adapter tells rows apart by isSameModel. */
public abstract class AdapterItem {
    public abstract boolean isSameModel(AdapterItem model);
}
