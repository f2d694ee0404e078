/*
 * Holds three shared flows of wake-path rules, and emitWakePathRule lets non-suspending callers
 * push a rule onto emitFlow.
 */
package app.permission.wakepath

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

object WakePathRuleBus {
    val ruleFlow = MutableSharedFlow<WakePathRuleInfo>()
    val resultFlow = MutableSharedFlow<WakePathRuleInfo>()
    val emitFlow = MutableSharedFlow<WakePathRuleInfo>()

    @JvmStatic
    fun emitWakePathRule(wakePathRuleInfo: WakePathRuleInfo) {
        // A flow built with default settings has no buffer, so a value emitted while nobody
        // collects is dropped.
        GlobalScope.launch(Dispatchers.Default) {
            emitFlow.emit(wakePathRuleInfo)
        }
    }
}
