// Stand-in gateway: the commands of the app's Finance part.
package gateway;

class Finance {
    static void register(Gateway g) {
    }
}
