package syretra.com.dijiabrowser.base;

public interface BaseDialogSubmitListener {
    void onSubmitClick(int id, Object object);
}
