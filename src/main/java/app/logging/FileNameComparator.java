/*
 * Orders File objects by delegating each pair to RuntimeLogger.compareByLastModified; any non-File
 * argument throws ClassCastException.
 */
package app.logging;

import com.xiaomi.gamecenter.sdk.onlinelog.RuntimeLogger;

import java.io.File;
import java.util.Comparator;

/**
 * 文件比较器，比较逻辑交由 {@link RuntimeLogger} 完成。
 */
public final class FileNameComparator implements Comparator
{
    @Override
    public final int compare(final Object o1, final Object o2)
    {
        return RuntimeLogger.compareByLastModified((File) o1, (File) o2);
    }
}
