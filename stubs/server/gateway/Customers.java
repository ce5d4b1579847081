// Stand-in gateway: the commands of the app's Customers part.
package gateway;

class Customers {
    static void register(Gateway g) {
    }
}
