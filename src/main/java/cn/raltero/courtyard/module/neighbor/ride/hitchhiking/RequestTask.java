/*
 * Runs one task on the processor's executor by routing its code. Server codes go to sendRequest,
 * and local codes call the processor's store methods. For local handlers that do not deliver a
 * result themselves, it delivers an empty Response so the caller still hears back.
 */
package cn.raltero.courtyard.module.neighbor.ride.hitchhiking;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.raltero.courtyard.module.model.ListingDetail;

final class RequestTask implements Runnable {

    final HitchhikingProcessor processor;
    private final Task request;

    RequestTask(HitchhikingProcessor processor, Task paramTask) {
        this.processor = processor;
        this.request = paramTask;
    }

    @Override
    public final void run() {
        switch (request.getPriority()) {

        // server requests
        case 60001:
        case 60002:
        case 60005:
        case 60006:
        case 60007:
        case 60008:
        case 60009:
        case 60010:
        case 60011:
        case 60012:
            this.processor.sendRequest(request);
            break;

        // local database operations
        case 60003:
            this.processor.loadLocalList(request);
            break;
        case 60004:
            this.processor.loadAllLocal(request);
            break;
        // deleteRouteById delivers nothing, so an empty Response is sent here to complete the
        // task.
        case 60013:
            this.processor.deleteRouteById(request);
            this.processor.deliverResponse(request, new Response());
            break;
        case 60014:
            this.processor.updateLocalRoute(request);
            this.processor.deliverResponse(request, new Response());
            break;
        case 60015:
            processor.queryList(request);
            break;
            // 60016 and 60017 both send the detail's type as the serviceId with its flag to
            // updateIsRead.
            case 60016:
                ListingDetail detail = (ListingDetail)request.getData();
                processor.cacheRouteFlag(String.valueOf(detail.getType()),detail.getFlag());
                processor.deliverResponse(request, new Response());
                break;
        case 60017:
            ListingDetail detail2 = (ListingDetail)request.getData();
            processor.cacheRouteValue(String.valueOf(detail2.getType()),detail2.getFlag());
            processor.deliverResponse(request, new Response());
            break;
        case 60018:
            processor.queryDetail(request);
            break;
        // Unknown codes are still sent to the server.
        default:
            this.processor.sendRequest(request);
        }
    }
}
