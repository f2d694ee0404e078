/*
 * Compares each emitted temperature reading against the configured maximum and, once it is
 * reached, logs, reports an error, stops the service with code 6005 and cancels the shared scope.
 */
package com.xiaomi.game.predownload.workmanager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger
import app.download.model.GlobalConfig
import app.onetrack.DownloadReporter

class TemperatureCollector(
    private val service: PreDownloadJobService,
    private val scope: CoroutineScope
) : FlowCollector<Int> {
    private suspend fun checkTemperature(temperature: Int) {
        // The reading is divided by ten before the comparison: 450 becomes 45.0, which stops the
        // job when temperatureMax is 45 or lower, since the bound is inclusive.
        if (temperature / 10.0 >= GlobalConfig.INSTANCE.commonConfig.temperatureMax) {
            val temperatureMax = GlobalConfig.INSTANCE.commonConfig.temperatureMax
            Logger.w(
                "PreDownloadWorkService",
                "temperature >= GlobalConfig.INSTANCE.commonConfig.temperatureMax, stop job"
            )
            Logger.e(
                "Download",
                "Battery temperature >= $temperatureMax monitor fail"
            )
            DownloadReporter.instance
                .trackDownloadError(20015)
            service.stopWithCode(6005)
            scope.cancel()
            return
        }
    }

    override suspend fun emit(value: Int) {
        checkTemperature(value)
    }
}
