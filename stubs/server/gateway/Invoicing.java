// Stand-in gateway: the commands of the app's Invoicing part.
package gateway;

class Invoicing {
    static void register(Gateway g) {
    }
}
