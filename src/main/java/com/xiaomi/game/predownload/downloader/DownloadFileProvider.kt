/*
 * Subclasses FileProvider without adding behaviour, so all file URI sharing comes from the base
 * class.
 */
package com.xiaomi.game.predownload.downloader

import androidx.core.content.FileProvider

class DownloadFileProvider : FileProvider()
