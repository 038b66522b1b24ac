@file:Suppress("ktlint:standard:package-name", "ktlint:standard:property-naming", "UNCHECKED_CAST")

package com.example.todoapp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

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
