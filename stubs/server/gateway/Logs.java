// Stand-in gateway: the commands of the app's Logs part.
package gateway;

class Logs {
    static void register(Gateway g) {
    }
}
