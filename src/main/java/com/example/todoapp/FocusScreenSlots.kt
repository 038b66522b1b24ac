@file:Suppress("UNCHECKED_CAST")

package com.example.todoapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.unit.sp

// The blocks wrapped below, each the content FocusScreen shows in one slot. They stand first so
// that they are set before the values that wrap them.

// Overlay prompt: confirm button label.
private val overlayPromptConfirmLabelBlock: @Composable RowScope.() -> Unit = { Text("去开启权限") }

// Overlay prompt: dismiss button label.
private val overlayPromptDismissLabelBlock: @Composable RowScope.() -> Unit = { Text("取消") }

// Notes: save button label.
private val notesSaveButtonLabelBlock: @Composable RowScope.() -> Unit = { Text("保存笔记", fontSize = 12.sp) }

// Overlay prompt: title.
private val overlayPromptTitleBlock: @Composable () -> Unit = { Text("开启防干扰护盾") }

// Overlay prompt: text.
private val overlayPromptTextBlock: @Composable () -> Unit = { Text("为了保证你在全屏模式下不被游戏或小红书弹窗打断，建议开启「显示在其他应用之上」权限。\n\n若拒绝，在玩手机时将不会弹出防干扰阻断屏。") }

// End / abort button label.
private val endOrAbortButtonLabelBlock: @Composable RowScope.() -> Unit = { Text("⏹ 结束 / 中止") }

// Notes: field label.
private val notesFieldLabelBlock: @Composable () -> Unit = { Text("记录心得 / 不会的点 (自动防丢)") }

// Notes: field placeholder.
private val notesFieldPlaceholderBlock: @Composable () -> Unit = { Text("在这里随时记下你的思考...") }

// Completion dialog: title.
private val completionDialogTitleBlock: @Composable () -> Unit = { Text("时间已到 或 主动中止") }

// Completion dialog: text, which is empty.
private val completionDialogTextBlock: @Composable () -> Unit = {}

// Completion dialog: finish button label.
private val completionFinishButtonLabelBlock: @Composable RowScope.() -> Unit = { Text("🎉 完成该项任务", fontSize = 16.sp) }

// Completion dialog: abort button label.
private val completionAbortButtonLabelBlock: @Composable RowScope.() -> Unit = { Text("❌ 中止该项任务", fontSize = 16.sp) }

// Completion dialog: continue button label.
private val completionContinueButtonLabelBlock: @Composable RowScope.() -> Unit = { Text("▶️ 继续执行任务", fontSize = 16.sp) }

// 缓存的可组合 lambda 实例，key 固定且不追踪
internal val overlayPromptConfirmLabel =
    composableLambdaInstance(
        key = 1084220343,
        tracked = false,
        block = overlayPromptConfirmLabelBlock,
    ) as Function3<RowScope, Composer, Int, Unit>

internal val endOrAbortButtonLabel =
    composableLambdaInstance(
        key = 842792456,
        tracked = false,
        block = endOrAbortButtonLabelBlock,
    ) as Function3<RowScope, Composer, Int, Unit>

/**
 * These blocks take no RowScope receiver, so the cast is to Function2. The generic arguments are
 * unchecked, so a wrong arity fails only when invoked.
 */
internal val notesFieldLabel =
    composableLambdaInstance(
        key = -1363840477,
        tracked = false,
        block = notesFieldLabelBlock,
    ) as Function2<Composer, Int, Unit>

internal val notesFieldPlaceholder =
    composableLambdaInstance(
        key = 1121223234,
        tracked = false,
        block = notesFieldPlaceholderBlock,
    ) as Function2<Composer, Int, Unit>

internal val completionDialogTitle =
    composableLambdaInstance(
        key = -304874710,
        tracked = false,
        block = completionDialogTitleBlock,
    ) as Function2<Composer, Int, Unit>

internal val completionDialogText =
    composableLambdaInstance(
        key = -1908878583,
        tracked = false,
        block = completionDialogTextBlock,
    ) as Function2<Composer, Int, Unit>

/**
 * The key identifies this lambda's group, so changing it makes Compose treat the existing content
 * as a different group.
 */
internal val completionFinishButtonLabel =
    composableLambdaInstance(
        key = 1867167359,
        tracked = false,
        block = completionFinishButtonLabelBlock,
    ) as Function3<RowScope, Composer, Int, Unit>

internal val completionAbortButtonLabel =
    composableLambdaInstance(
        key = -1513368960,
        tracked = false,
        block = completionAbortButtonLabelBlock,
    ) as Function3<RowScope, Composer, Int, Unit>

internal val completionContinueButtonLabel =
    composableLambdaInstance(
        key = -1868130952,
        tracked = false,
        block = completionContinueButtonLabelBlock,
    ) as Function3<RowScope, Composer, Int, Unit>

internal val overlayPromptDismissLabel =
    composableLambdaInstance(
        key = -1148682079,
        tracked = false,
        block = overlayPromptDismissLabelBlock,
    ) as Function3<RowScope, Composer, Int, Unit>

internal val notesSaveButtonLabel =
    composableLambdaInstance(
        key = -1038666698,
        tracked = false,
        block = notesSaveButtonLabelBlock,
    ) as Function3<RowScope, Composer, Int, Unit>

/**
 * Function2 again: these two blocks render without a RowScope receiver.
 */
internal val overlayPromptTitle =
    composableLambdaInstance(
        key = -397573990,
        tracked = false,
        block = overlayPromptTitleBlock,
    ) as Function2<Composer, Int, Unit>

internal val overlayPromptText =
    composableLambdaInstance(
        key = -253164295,
        tracked = false,
        block = overlayPromptTextBlock,
    ) as Function2<Composer, Int, Unit>
