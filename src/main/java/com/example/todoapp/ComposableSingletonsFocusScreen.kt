@file:Suppress("ktlint:standard:package-name", "ktlint:standard:property-naming", "UNCHECKED_CAST")

package com.example.todoapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.unit.sp

// 缓存的可组合 lambda 实例，key 固定且不追踪
internal val `lambda-1` =
    composableLambdaInstance(
        key = 1084220343,
        tracked = false,
        block = `ComposableSingletons$FocusScreenKt$1`.INSTANCE,
    ) as Function3<RowScope, Composer, Int, Unit>

/**
 * Val suffixes do not follow block suffixes: lambda-2 wraps class 6, and lambda-10 to lambda-13
 * wrap classes 2 to 5. Match by block, not by name.
 */
internal val `lambda-2` =
    composableLambdaInstance(
        key = 842792456,
        tracked = false,
        block = `ComposableSingletons$FocusScreenKt$6`.INSTANCE,
    ) as Function3<RowScope, Composer, Int, Unit>

/**
 * These blocks take no RowScope receiver, so the cast is to Function2. The generic arguments are
 * unchecked, so a wrong arity fails only when invoked.
 */
internal val `lambda-3` =
    composableLambdaInstance(
        key = -1363840477,
        tracked = false,
        block = `ComposableSingletons$FocusScreenKt$7`.INSTANCE,
    ) as Function2<Composer, Int, Unit>

internal val `lambda-4` =
    composableLambdaInstance(
        key = 1121223234,
        tracked = false,
        block = `ComposableSingletons$FocusScreenKt$8`.INSTANCE,
    ) as Function2<Composer, Int, Unit>

internal val `lambda-5` =
    composableLambdaInstance(
        key = -304874710,
        tracked = false,
        block = `ComposableSingletons$FocusScreenKt$9`.INSTANCE,
    ) as Function2<Composer, Int, Unit>

internal val `lambda-6` =
    composableLambdaInstance(
        key = -1908878583,
        tracked = false,
        block = `ComposableSingletons$FocusScreenKt$10`.INSTANCE,
    ) as Function2<Composer, Int, Unit>

/**
 * The key identifies this lambda's group, so changing it makes Compose treat the existing content
 * as a different group.
 */
internal val `lambda-7` =
    composableLambdaInstance(
        key = 1867167359,
        tracked = false,
        block = `ComposableSingletons$FocusScreenKt$11`.INSTANCE,
    ) as Function3<RowScope, Composer, Int, Unit>

internal val `lambda-8` =
    composableLambdaInstance(
        key = -1513368960,
        tracked = false,
        block = `ComposableSingletons$FocusScreenKt$12`.INSTANCE,
    ) as Function3<RowScope, Composer, Int, Unit>

internal val `lambda-9` =
    composableLambdaInstance(
        key = -1868130952,
        tracked = false,
        block = `ComposableSingletons$FocusScreenKt$13`.INSTANCE,
    ) as Function3<RowScope, Composer, Int, Unit>

internal val `lambda-10` =
    composableLambdaInstance(
        key = -1148682079,
        tracked = false,
        block = `ComposableSingletons$FocusScreenKt$2`.INSTANCE,
    ) as Function3<RowScope, Composer, Int, Unit>

internal val `lambda-11` =
    composableLambdaInstance(
        key = -1038666698,
        tracked = false,
        block = `ComposableSingletons$FocusScreenKt$3`.INSTANCE,
    ) as Function3<RowScope, Composer, Int, Unit>

/**
 * Function2 again: these two blocks render without a RowScope receiver.
 */
internal val `lambda-12` =
    composableLambdaInstance(
        key = -397573990,
        tracked = false,
        block = `ComposableSingletons$FocusScreenKt$4`.INSTANCE,
    ) as Function2<Composer, Int, Unit>

internal val `lambda-13` =
    composableLambdaInstance(
        key = -253164295,
        tracked = false,
        block = `ComposableSingletons$FocusScreenKt$5`.INSTANCE,
    ) as Function2<Composer, Int, Unit>

// The blocks wrapped above, each the content FocusScreen shows in one slot.

// Overlay prompt: confirm button label.
internal object `ComposableSingletons$FocusScreenKt$1` {
    val INSTANCE: @Composable RowScope.() -> Unit = { Text("去开启权限") }
}

// Overlay prompt: dismiss button label.
internal object `ComposableSingletons$FocusScreenKt$2` {
    val INSTANCE: @Composable RowScope.() -> Unit = { Text("取消") }
}

// Notes: save button label.
internal object `ComposableSingletons$FocusScreenKt$3` {
    val INSTANCE: @Composable RowScope.() -> Unit = { Text("保存笔记", fontSize = 12.sp) }
}

// Overlay prompt: title.
internal object `ComposableSingletons$FocusScreenKt$4` {
    val INSTANCE: @Composable () -> Unit = { Text("开启防干扰护盾") }
}

// Overlay prompt: text.
internal object `ComposableSingletons$FocusScreenKt$5` {
    val INSTANCE: @Composable () -> Unit = { Text("为了保证你在全屏模式下不被游戏或小红书弹窗打断，建议开启「显示在其他应用之上」权限。\n\n若拒绝，在玩手机时将不会弹出防干扰阻断屏。") }
}

// End / abort button label.
internal object `ComposableSingletons$FocusScreenKt$6` {
    val INSTANCE: @Composable RowScope.() -> Unit = { Text("⏹ 结束 / 中止") }
}

// Notes: field label.
internal object `ComposableSingletons$FocusScreenKt$7` {
    val INSTANCE: @Composable () -> Unit = { Text("记录心得 / 不会的点 (自动防丢)") }
}

// Notes: field placeholder.
internal object `ComposableSingletons$FocusScreenKt$8` {
    val INSTANCE: @Composable () -> Unit = { Text("在这里随时记下你的思考...") }
}

// Completion dialog: title.
internal object `ComposableSingletons$FocusScreenKt$9` {
    val INSTANCE: @Composable () -> Unit = { Text("时间已到 或 主动中止") }
}

// Completion dialog: text, which is empty.
internal object `ComposableSingletons$FocusScreenKt$10` {
    val INSTANCE: @Composable () -> Unit = {}
}

// Completion dialog: finish button label.
internal object `ComposableSingletons$FocusScreenKt$11` {
    val INSTANCE: @Composable RowScope.() -> Unit = { Text("🎉 完成该项任务", fontSize = 16.sp) }
}

// Completion dialog: abort button label.
internal object `ComposableSingletons$FocusScreenKt$12` {
    val INSTANCE: @Composable RowScope.() -> Unit = { Text("❌ 中止该项任务", fontSize = 16.sp) }
}

// Completion dialog: continue button label.
internal object `ComposableSingletons$FocusScreenKt$13` {
    val INSTANCE: @Composable RowScope.() -> Unit = { Text("▶️ 继续执行任务", fontSize = 16.sp) }
}
