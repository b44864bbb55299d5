/*
 * Static gate around ActionThrottle.allowAction; true means the caller may act now.
 */
package syretra.com.dijiabrowser.utils;

import com.weldevo.demo.utils.ActionThrottle;

/** Lets one action through in two seconds; ActionThrottle does the work. */
public class ClickThrottle {
    public static boolean tryPass() {
        return ActionThrottle.allowAction();
    }
}
