(function(){return [];})();
