// Stand-in gateway: the commands of the app's Notices part.
package gateway;

class Notices {
    static void register(Gateway g) {
    }
}
