/*
 * Abstract holder with no members, so it cannot be instantiated itself.
 */
package app.common.ui;

public abstract class FboResultUtils
{
}
