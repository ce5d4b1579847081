// Stand-in gateway: the commands of the app's Sysconfig part.
package gateway;

class Sysconfig {
    static void register(Gateway g) {
    }
}
