/*
 * Launcher of the local Wikipedia page server: Solr 4.4 (solr-core's JettySolrRunner) in this JVM on
 * 127.0.0.1, with the Solr home beside this file; indexes every pages/*.wiki file (its name, with
 * spaces for underscores, is the title) and runs until killed. Run by stubs/solr/start.sh.
 * Arguments: the folder of this file, the port, the data folder.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.solr.client.solrj.embedded.JettySolrRunner;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.common.SolrInputDocument;

public class LocalSolr {

	public static void main(String[] args) throws Exception {
		File here = new File(args[0]);
		int port = Integer.parseInt(args[1]);
		System.setProperty("jetty.testMode", "true");
		System.setProperty("solr.data.dir", args[2]);
		JettySolrRunner runner = new JettySolrRunner(new File(here, "home").getAbsolutePath(), "/solr", port);
		runner.start();
		HttpSolrServer solr = new HttpSolrServer("http://127.0.0.1:" + port + "/solr");
		for (File page : new File(here, "pages").listFiles()) {
			String title = page.getName().replaceAll("\\.wiki$", "").replace('_', ' ');
			SolrInputDocument doc = new SolrInputDocument();
			doc.addField("id", title);
			doc.addField("title", title);
			doc.addField("titleText", title);
			doc.addField("text", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
			solr.add(doc);
		}
		solr.commit();
		System.out.println("Solr on http://127.0.0.1:" + port + "/solr with "
				+ solr.query(new org.apache.solr.client.solrj.SolrQuery("*:*")).getResults().getNumFound() + " pages");
		Thread.currentThread().join();
	}
}
