// ERP stand-in for local runs and tests: the handler of one path.
package erp;

public interface Route {
    Response handle(Request r) throws Exception;
}
