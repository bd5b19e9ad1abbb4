package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Singleton composable lambdas used by the team collaboration screen.
 */
object `ComposableSingletons$TeamCollabScreenKt` {

    /**
     * Each field is a val in an object, so it is created once and every caller shares that same
     * lambda instance. Passing one instance keeps the argument equal between recompositions.
     * Renumbering or reassigning a field changes what every caller of that field renders.
     */
    internal val lambda_1: @Composable () -> Unit = TeamCollabScreenLambda1

    /**
     * Field numbers do not follow the referenced lambda numbers: lambda_2 holds
     * TeamCollabScreenLambda12, and lambda_10 holds TeamCollabScreenLambda2. Match fields by the
     * referenced name, not by position.
     */
    internal val lambda_2: @Composable () -> Unit = TeamCollabScreenLambda12

    internal val lambda_3: @Composable () -> Unit = TeamCollabScreenLambda23

    internal val lambda_4: @Composable () -> Unit = TeamCollabScreenLambda34

    internal val lambda_5: @Composable () -> Unit = TeamCollabScreenLambda37

    internal val lambda_6: @Composable () -> Unit = TeamCollabScreenLambda38

    internal val lambda_7: @Composable () -> Unit = TeamCollabScreenLambda39

    internal val lambda_8: @Composable () -> Unit = TeamCollabScreenLambda40

    internal val lambda_9: @Composable () -> Unit = TeamCollabScreenLambda41

    internal val lambda_10: @Composable () -> Unit = TeamCollabScreenLambda2

    internal val lambda_11: @Composable () -> Unit = TeamCollabScreenLambda3

    /**
     * This field has a RowScope receiver, so it only fits slots that expect RowScope content.
     * Swapping it with a plain () -> Unit field will not type-check.
     */
    internal val lambda_12: @Composable RowScope.() -> Unit = TeamCollabScreenLambda4

    internal val lambda_13: @Composable () -> Unit = TeamCollabScreenLambda5

    internal val lambda_14: @Composable RowScope.() -> Unit = TeamCollabScreenLambda6

    internal val lambda_15: @Composable RowScope.() -> Unit = TeamCollabScreenLambda7

    internal val lambda_16: @Composable () -> Unit = TeamCollabScreenLambda8

    internal val lambda_17: @Composable () -> Unit = TeamCollabScreenLambda9

    internal val lambda_18: @Composable RowScope.() -> Unit = TeamCollabScreenLambda10

    internal val lambda_19: @Composable () -> Unit = TeamCollabScreenLambda11

    internal val lambda_20: @Composable RowScope.() -> Unit = TeamCollabScreenLambda13

    internal val lambda_21: @Composable () -> Unit = TeamCollabScreenLambda14

    internal val lambda_22: @Composable () -> Unit = TeamCollabScreenLambda15

    internal val lambda_23: @Composable () -> Unit = TeamCollabScreenLambda16

    internal val lambda_24: @Composable RowScope.() -> Unit = TeamCollabScreenLambda17

    internal val lambda_25: @Composable RowScope.() -> Unit = TeamCollabScreenLambda18

    internal val lambda_26: @Composable () -> Unit = TeamCollabScreenLambda19

    internal val lambda_27: @Composable () -> Unit = TeamCollabScreenLambda20

    internal val lambda_28: @Composable () -> Unit = TeamCollabScreenLambda21

    internal val lambda_29: @Composable RowScope.() -> Unit = TeamCollabScreenLambda22

    internal val lambda_30: @Composable RowScope.() -> Unit = TeamCollabScreenLambda24

    internal val lambda_31: @Composable () -> Unit = TeamCollabScreenLambda25

    internal val lambda_32: @Composable () -> Unit = TeamCollabScreenLambda26

    internal val lambda_33: @Composable () -> Unit = TeamCollabScreenLambda27

    internal val lambda_34: @Composable RowScope.() -> Unit = TeamCollabScreenLambda28

    internal val lambda_35: @Composable RowScope.() -> Unit = TeamCollabScreenLambda29

    internal val lambda_36: @Composable () -> Unit = TeamCollabScreenLambda30

    internal val lambda_37: @Composable () -> Unit = TeamCollabScreenLambda31

    internal val lambda_38: @Composable () -> Unit = TeamCollabScreenLambda32

    internal val lambda_39: @Composable () -> Unit = TeamCollabScreenLambda33

    /**
     * TeamCollabScreenLambda34 is held by lambda_4, which is why this sequence skips from 33 to
     * 35.
     */
    internal val lambda_40: @Composable () -> Unit = TeamCollabScreenLambda35

    internal val lambda_41: @Composable () -> Unit = TeamCollabScreenLambda36
}
