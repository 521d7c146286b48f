/*
 * Stand-in for the remote concept analysis server that RestUimaService calls (no such server is
 * to be had): a JDK HTTP server on 127.0.0.1 answering POST /concepts, /entities and /srl with the
 * JSON of a local ConceptUimaService's results for the posted Text.
 * Run: java ... conceptserver.ConceptServer [port, default 8090]
 */
package conceptserver;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welsalor.sendalyzeit.textanalytics.bean.Text;
import com.welsalor.sendalyzeit.textanalytics.enginefactory.impl.MaltParserEngineFactory;
import com.welsalor.sendalyzeit.textanalytics.service.base.ConceptUimaServiceImpl;
import com.welsalor.sendalyzeit.textanalytics.service.relationextraction.ConceptUimaService;

public class ConceptServer implements HttpHandler {

	private final ConceptUimaService service;
	private final HttpServer server;

	public ConceptServer(ConceptUimaService service, int port) throws IOException {
		this.service = service;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		String body;
		try {
			String text = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), "UTF-8"), Text.class).getText();
			if (path.equals("/concepts"))
				body = new Gson().toJson(service.getConcepts(text));
			else if (path.equals("/entities"))
				body = new Gson().toJson(service.getEntities(text));
			else if (path.equals("/srl"))
				body = new Gson().toJson(service.getPredicates(text));
			else {
				status = 404;
				body = "[]";
			}
		} catch (Exception e) {
			status = 500;
			body = new Gson().toJson(e.toString());
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws Exception {
		ConceptUimaServiceImpl service = new ConceptUimaServiceImpl();
		service.setEngineFactory(new MaltParserEngineFactory());
		service.init();
		ConceptServer server = new ConceptServer(service, args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		server.start();
		System.out.println("Concept server on http://127.0.0.1:" + server.getPort());
	}
}
