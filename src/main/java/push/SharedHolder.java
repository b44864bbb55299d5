/*
 * Holds the one shared ServiceManager, created when this class first initializes.
 */
package push;

class SharedHolder {
    static final ServiceManager instance = new ServiceManager();
}
