/*
 * Supplies CustomErrorDialog's Tab order from a fixed array and wraps around at both ends. With Ok
 * as the only entry, forward gives (0 + 1) % 1 = 0 and backward gives (0 - 1 + 1) % 1 = 0, so
 * focus stays on Ok. A component outside the array has index -1 and maps to order[0].
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.Arrays;
import java.util.List;

class CustomErrorDialogFocusPolicy extends FocusTraversalPolicy {

    List list;
    private final CustomErrorDialog dialog;
    private final Component[] order;

    CustomErrorDialogFocusPolicy(CustomErrorDialog ced, Component[] order) {
        this.dialog = ced;
        this.order = order;
        list = Arrays.asList(this.order);
    }

    public Component getFirstComponent(Container focusCycleRoot) {
        return order[0];
    }

    public Component getLastComponent(Container focusCycleRoot) {

        return order[order.length - 1];
    }

    public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
        int element = list.indexOf(aComponent);
        return order[(element + 1) % order.length];
    }

    public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
        int element = list.indexOf(aComponent);
        return order[(element - 1 + order.length) % order.length];
    }

    public Component getDefaultComponent(Container focusCycleRoot) {
        return order[0];
    }
}
