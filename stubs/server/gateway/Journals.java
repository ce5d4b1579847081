// Stand-in gateway: the commands of the app's Journals part.
package gateway;

class Journals {
    static void register(Gateway g) {
    }
}
