// Stand-in gateway: the commands of the app's Shared part.
package gateway;

class Shared {
    static void register(Gateway g) {
    }
}
