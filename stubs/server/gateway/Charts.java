// Stand-in gateway: the commands of the app's Charts part.
package gateway;

class Charts {
    static void register(Gateway g) {
    }
}
