package cn.weldabex.lib.async;

import cn.weldabex.lib.log.Logger;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.Executor;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Runs tasks on an executor and performs their HTTP round trip.
 * <p>
 * A task handed to {@link #onTaskFinished(Task)} runs as the Runnable made by the factory hook.
 * Network tasks call {@link #execute(Task)}, which builds the request from the url, method, body
 * and header hooks, hands the reply body to the parse hook and delivers the response to the
 * task's listener. Each hook is known by several names; each default passes on to the next name,
 * so whichever name a subclass overrides is reached once. The Object argument of the hooks is the
 * task itself.
 */
public abstract class BaseProcessor implements Processor, TaskProcessor, RequestProcessor, BaseManager {

	/**
	 * Socket factories by scheme. https uses {@link TlsSocketFactory} rather than HttpClient's
	 * own SSL factory, whose legacy namesakes the Android runtime also carries.
	 */
	private static final Registry SOCKET_FACTORIES = RegistryBuilder.create()
			.register("http", PlainConnectionSocketFactory.getSocketFactory())
			.register("https", new TlsSocketFactory()).build();

	/** The server's session cookie, shared by every request as one client would share it. */
	private static final BasicCookieStore COOKIES = new BasicCookieStore();

	private final Executor executor;

	protected BaseProcessor(Executor executor) {
		this.executor = executor;
	}

	@Override
	public void onTaskFinished(Task task) {
		executor.execute(createTask(task));
	}

	public Runnable createTask(Task task) {
		return createRunnable(task);
	}

	public Runnable createRunnable(Task task) {
		return newTask(task);
	}

	public Runnable newTask(Task task) {
		return createRequestTask(task);
	}

	public Runnable createRequestTask(Task task) {
		return buildTask(task);
	}

	public Runnable buildTask(final Task task) {
		return new Runnable() {
			@Override
			public void run() {
				execute(task);
			}
		};
	}

	public String getUrl(int type, Object data) {
		return getRequestUrl(type, data);
	}

	public String getRequestUrl(int type, Object data) {
		return buildUrl(type, data);
	}

	public String buildUrl(int type, Object data) {
		return null;
	}

	public String getHttpMethod(int type, Object data) {
		return getMethod(type, data);
	}

	public String getMethod(int type, Object data) {
		return getRequestMethod(type, data);
	}

	public String getRequestMethod(int type, Object data) {
		return "GET";
	}

	public HttpEntity getBody(int type, Object data) {
		return buildBody(type, data);
	}

	public HttpEntity buildBody(int type, Object data) {
		return getRequestEntity(type, data);
	}

	public HttpEntity getRequestEntity(int type, Object data) {
		return getRequestBody(type, data);
	}

	public HttpEntity getRequestBody(int type, Object data) {
		return buildEntity(type, data);
	}

	public HttpEntity buildEntity(int type, Object data) {
		return getEntity(type, data);
	}

	public HttpEntity getEntity(int type, Object data) {
		return buildRequestBody(type, data);
	}

	public HttpEntity buildRequestBody(int type, Object data) {
		return null;
	}

	public Header[] getHeaders(int type) {
		return null;
	}

	protected void parseResponse(Task task, String content, Response response) {
		processResponse(task, content, response);
	}

	protected void processResponse(Task task, String content, Response response) {
		handleResponse(task, content, response);
	}

	protected void handleResponse(Task task, String content, Response response) {
		processRespContent(task, content, response);
	}

	protected void processRespContent(Task task, String content, Response response) {
		parseBillData(task, content, response);
	}

	protected void parseBillData(Task task, String content, Response response) {
	}

	/**
	 * Performs the task's HTTP request and delivers the parsed response.
	 */
	public void execute(Task task) {
		int type = task.getPriority();
		Response response = new Response();
		String url = getUrl(type, task);
		String method = getHttpMethod(type, task);

		HttpRequestBase request;
		if ("POST".equals(method)) {
			request = new HttpPost(url);
		} else if ("PUT".equals(method)) {
			request = new HttpPut(url);
		} else if ("DELETE".equals(method)) {
			request = new HttpDelete(url);
		} else {
			request = new HttpGet(url);
		}
		if (request instanceof HttpEntityEnclosingRequest) {
			((HttpEntityEnclosingRequest) request).setEntity(getBody(type, task));
		}
		Header[] headers = getHeaders(type);
		if (headers != null) {
			request.setHeaders(headers);
		}
		request.setConfig(RequestConfig.custom().setConnectTimeout(15000).setSocketTimeout(30000).build());

		// 4002: the server cannot be reached (unknown host, refused, connect timeout);
		// 4004: the server answers with a status other than 200; 4006: any other I/O failure.
		CloseableHttpClient client = HttpClients.custom().setDefaultCookieStore(COOKIES)
				.setConnectionManager(new BasicHttpClientConnectionManager(SOCKET_FACTORIES)).build();
		try {
			HttpResponse httpResponse = client.execute(request);
			int status = httpResponse.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				String content = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				parseResponse(task, content, response);
			} else {
				Logger.error("BaseProcessor", url + " status " + status);
				response.setCode(4004);
			}
		} catch (UnknownHostException e) {
			Logger.errorWithException("BaseProcessor", url, e);
			response.setCode(4002);
		} catch (ConnectException e) {
			Logger.errorWithException("BaseProcessor", url, e);
			response.setCode(4002);
		} catch (ConnectTimeoutException e) {
			Logger.errorWithException("BaseProcessor", url, e);
			response.setCode(4002);
		} catch (IOException e) {
			Logger.errorWithException("BaseProcessor", url, e);
			response.setCode(4006);
		} finally {
			try {
				client.close();
			} catch (IOException e) {
			}
		}
		deliverResponse(task, response);
	}

	public void executeRequest(Task task) {
		execute(task);
	}

	public void doRequest(Task task) {
		execute(task);
	}

	public void doHttpRequest(Task task) {
		execute(task);
	}

	public void process(Task task) {
		execute(task);
	}

	public void sendRequest(Task task) {
		execute(task);
	}

	public void removeTask(Task task) {
		execute(task);
	}

	public void handleTask(Task task) {
		execute(task);
	}

	public void handleResult(Task task) {
		execute(task);
	}

	/**
	 * Hands the response to the task's listener.
	 */
	public void deliverResponse(Task task, Response response) {
		task.getListener().onResponse(task, response);
	}

	public void sendResponse(Task task, Response response) {
		deliverResponse(task, response);
	}

	public void postResponse(Task task, Response response) {
		deliverResponse(task, response);
	}

	public void notifyResult(Task task, Response response) {
		deliverResponse(task, response);
	}

	public void dispatchResponse(Task task, Response response) {
		deliverResponse(task, response);
	}

	public void finish(Task task, Response response) {
		deliverResponse(task, response);
	}

	public void process(Task task, Response response) {
		deliverResponse(task, response);
	}

	public void handleResponse(Task task, Response response) {
		deliverResponse(task, response);
	}
}
