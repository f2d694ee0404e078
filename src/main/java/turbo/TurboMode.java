/*
 * An enum of the turbo modes, in declaration order GTB then VTB.
 */
package turbo;

/**
 * The two turbo modes of the dock: game turbo (GTB) and video turbo (VTB).
 */
public enum TurboMode {
    GTB,
    VTB
}
