/*
 * Supplies CustomDeleteDialog's Tab order from a fixed array and wraps around at both ends. With
 * {No, Yes}, the step after Yes is index (1 + 1) % 2 = 0, which is No again. A component not in
 * the array has index -1, so the next component is order[0]. An empty array makes every method
 * throw.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.Arrays;
import java.util.List;

class CustomDeleteDialogFocusPolicy extends FocusTraversalPolicy {

    List list;
    private final CustomDeleteDialog dialog;
    private final Component[] order;

    CustomDeleteDialogFocusPolicy(CustomDeleteDialog cpd, Component[] order) {
        this.dialog = cpd;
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
        // Adding order.length keeps the left operand non-negative: going back from No at index 0
        // with two entries gives (0 - 1 + 2) % 2 = 1, which is Yes.
        return order[(element - 1 + order.length) % order.length];
    }

    public Component getDefaultComponent(Container focusCycleRoot) {
        return order[0];
    }
}
