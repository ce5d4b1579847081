// Stand-in gateway: the one company it holds at start.
package gateway;

class Seed {
    static void seed(Store s) {
    }
}
