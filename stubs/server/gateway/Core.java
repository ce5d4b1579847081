// Stand-in gateway: the commands of the app's Core part.
package gateway;

class Core {
    static void register(Gateway g) {
    }
}
