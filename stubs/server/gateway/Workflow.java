// Stand-in gateway: the commands of the app's Workflow part.
package gateway;

class Workflow {
    static void register(Gateway g) {
    }
}
