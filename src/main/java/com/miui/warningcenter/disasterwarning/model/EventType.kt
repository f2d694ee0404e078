/*
 * Each entry's name is its code without the leading "11", e.g. B03 carries "11B03", so code, not
 * the name, is the value to compare with the server's eventType. Other carries an empty code.
 */
package com.miui.warningcenter.disasterwarning.model

/**
 * Type of a disaster alert, keyed by the warning type code the server sends in "eventType"
 * (the same codes Utils.ICON_LIST and Utils.TITLE_LIST know). A code not listed here maps to Other.
 */
enum class EventType(val code: String) {
    A01("11A01"), A02("11A02"), A51("11A51"),
    B01("11B01"), B03("11B03"), B04("11B04"), B05("11B05"), B06("11B06"), B09("11B09"),
    B15("11B15"), B17("11B17"), B19("11B19"), B20("11B20"), B21("11B21"), B25("11B25"),
    B29("11B29"), B37("11B37"),
    C02("11C02"),
    D01("11D01"), D02("11D02"), D99("11D99"),
    E02("11E02"), E06("11E06"),
    G01("11G01"), G05("11G05"),
    Other("")
}
