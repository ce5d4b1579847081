// Stand-in gateway: the commands of the app's Mapsign part.
package gateway;

class Mapsign {
    static void register(Gateway g) {
    }
}
