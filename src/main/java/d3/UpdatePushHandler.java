/*
 * Builds the set_update_push_user.cgi command from the H5Info's password and sends it to that
 * camera's uid through NativeCaller.TransferMessage.
 */
package d3;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.weldevo.demo.h5.H5Info;

import vstc2.nativecaller.NativeCaller;

/**
 * The page's set_update_push_user.cgi: the command goes to the H5Info's camera, logged in the way
 * FlowInfoActivity sends its command.
 */
public class UpdatePushHandler {
    public void updatePushUser(H5Info info, CallBackFunction callback) {
        String command = "set_update_push_user.cgi?loginuse=admin&loginpas=" + info.pwd + "&user=admin&pwd=" + info.pwd;
        NativeCaller.TransferMessage(info.uid, command, 1);
        // Reports success once the command is handed over, without waiting for any camera reply.
        callback.onCallBack("success");
    }
}
