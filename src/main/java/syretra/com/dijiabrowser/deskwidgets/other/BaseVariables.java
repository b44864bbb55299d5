package syretra.com.dijiabrowser.deskwidgets.other;

/**
 * Marker the widget providers and their helper implement; it holds no members.
 */
public interface BaseVariables {
}
