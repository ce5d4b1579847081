// Stand-in gateway: the commands of the app's Knowledge part.
package gateway;

class Knowledge {
    static void register(Gateway g) {
    }
}
