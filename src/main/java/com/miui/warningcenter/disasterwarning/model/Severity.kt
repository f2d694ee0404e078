package com.miui.warningcenter.disasterwarning.model

/**
 * Warning level of a disaster alert. The entries are spelled as the server and the stored rows
 * spell them ("red", "orange", "yellow", "blue"), because DisasterInfo maps the stored text by
 * name; red is the highest level and blue the lowest (see Utils.LEVEL).
 */
enum class Severity {
    red, orange, yellow, blue
}
