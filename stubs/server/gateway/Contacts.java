// Stand-in gateway: the commands of the app's Contacts part.
package gateway;

class Contacts {
    static void register(Gateway g) {
    }
}
