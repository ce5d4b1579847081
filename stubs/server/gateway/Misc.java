// Stand-in gateway: the commands of the app's Misc part.
package gateway;

class Misc {
    static void register(Gateway g) {
    }
}
